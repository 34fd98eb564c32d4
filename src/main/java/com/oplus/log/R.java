package com.oplus.log;

public final class R {
    /**
     * 资源 id
     */
    public static final class string {
        private string() {
        }

        /**
         * 应用名称资源标识
         */
        public static final int app_name = 2131951677;
    }
}
