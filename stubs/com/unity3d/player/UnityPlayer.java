/*
 * UnitySendMessage only prints its call, unlike Unity, which calls that method on the named game
 * object.
 */
package com.unity3d.player;

/**
 * Stand-in for the Unity engine, the host that loads this library: each message that would go to
 * a game object is printed on a line of its own.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }
}
