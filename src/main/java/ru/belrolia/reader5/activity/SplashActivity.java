/*
 * Empty final class that declares no members and performs no work.
 */
package ru.belrolia.reader5.activity;

public final class SplashActivity {
}
