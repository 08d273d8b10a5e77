/*
 * Empty marker type; its type alone requests an app restart.
 */
package com.privenex.erado.events;

public class RestartAppEvent {
}
