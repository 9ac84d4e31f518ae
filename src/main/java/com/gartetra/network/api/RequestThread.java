/*
 * Abstract Thread subtype that declares no members of its own.
 */
package com.gartetra.network.api;

public abstract class RequestThread extends Thread {

}
