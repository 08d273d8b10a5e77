/*
 * Empty marker type; its type alone signals a password change.
 */
package com.privenex.erado.events;

public class PasswordChangedEvent {
}
