package com.zy.lib.countdown;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int color_bg = 0x7f0400b3;
        public static final int color_text = 0x7f0400b5;
        public static final int setDrawable = 0x7f040209;
        public static final int setDrawable_sub = 0x7f04020a;
        public static final int text_size_new = 0x7f04029c;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] countdown = {0x7f0400b3, 0x7f0400b5, 0x7f040209, 0x7f04020a, 0x7f04029c};
        public static final int countdown_color_bg = 0x00000000;
        public static final int countdown_color_text = 0x00000001;
        public static final int countdown_setDrawable = 0x00000002;
        public static final int countdown_setDrawable_sub = 0x00000003;
        public static final int countdown_text_size_new = 0x00000004;
    }
}
