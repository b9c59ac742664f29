package org.cocos2dx.lib;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int done = 0x7f0c0045;
        public static final int go = 0x7f0c0046;
        public static final int next = 0x7f0c004d;
        public static final int search = 0x7f0c004e;
        public static final int send = 0x7f0c0050;
    }
}
