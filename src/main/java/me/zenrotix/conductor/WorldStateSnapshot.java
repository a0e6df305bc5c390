package me.zenrotix.conductor;

/**
 * Minimal snapshot holding the game tick number.
 * Held in an AtomicReference by AsyncSoundDispatcher.
 */
public record WorldStateSnapshot(long gameTick) {}
