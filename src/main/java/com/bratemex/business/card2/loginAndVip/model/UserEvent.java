/*
 * Carries no fields or methods, so an instance can only signal that something happened.
 */
package com.bratemex.business.card2.loginAndVip.model;

public class UserEvent {
}
