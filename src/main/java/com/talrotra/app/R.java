package com.talrotra.app;

/**
 * Central resource registry.
 *
 * This file defines application resource identifiers accessed through {@code R.drawable},
 * {@code R.string}, and {@code R.style}.
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f040006;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f080001;

        private string() {}
    }

    public static final class style {
        public static int Theme_StallLedger = 0x7f090008;

        private style() {}
    }
}
