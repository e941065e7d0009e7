// Stand-in for Mojang's LogUtils: an slf4j logger of the calling class that prints to standard error.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

public final class LogUtils {
    /**
     * Mojang's LogUtils returns the slf4j logger of the caller's class from the binding the game
     * configures. Here every logger writes one line per call to System.err. Trace and debug are
     * always off, and info, warn and error are always on. Markers are ignored, and no
     * configuration can change any of this.
     */
    public static Logger getLogger() {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
        return new LegacyAbstractLogger() {
            { name = caller; }
            @Override public boolean isTraceEnabled() { return false; }
            @Override public boolean isDebugEnabled() { return false; }
            @Override public boolean isInfoEnabled() { return true; }
            @Override public boolean isWarnEnabled() { return true; }
            @Override public boolean isErrorEnabled() { return true; }
            @Override protected String getFullyQualifiedCallerName() { return null; }

            @Override protected void handleNormalizedLoggingCall(Level level, Marker marker, String msg, Object[] args, Throwable error) {
                if (error == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable t) error = t;
                System.err.println("[" + level + "] " + name + ": " + MessageFormatter.basicArrayFormat(msg, args));
                if (error != null) error.printStackTrace();
            }
        };
    }

    private LogUtils() {}
}
