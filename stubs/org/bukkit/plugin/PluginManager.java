// Stand-in for the Bukkit 1.8.8 API: registers listeners and hands each event to the @EventHandler methods
// that take exactly its type; a handler's exception is reported and the others still run, as on a server.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final PrintStream errors;

    public PluginManager(PrintStream errors) {
        this.errors = errors;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public List<Listener> getListeners() {
        return listeners;
    }

    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == event.getClass()) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        errors.println("Could not pass event " + event.getClass().getSimpleName() + " to "
                                + listener.getClass().getName());
                        (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(errors);
                    }
                }
            }
        }
    }
}
