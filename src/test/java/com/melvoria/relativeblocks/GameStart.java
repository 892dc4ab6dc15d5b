package com.melvoria.relativeblocks;

import net.fabricmc.loader.impl.launch.Knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Starts the game under the stand-in launcher before any test class touches a game class, so every mixin applies. */
public final class GameStart implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Knot.boot("main", "client");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
