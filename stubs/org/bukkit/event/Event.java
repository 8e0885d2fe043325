// Stand-in for the Bukkit 1.8.8 API: the base of every event.
package org.bukkit.event;

public abstract class Event {
}
