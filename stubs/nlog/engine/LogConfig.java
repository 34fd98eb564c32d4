// Stand-in for the logging library's file settings: folders, file lifetime, name prefix and
// the AES key and IV of the log files.
package nlog.engine;

public class LogConfig {
    public final String cacheDir;
    public final String path;
    public final long fileExpireDays;
    public final String namePrefix;
    public final byte[] secretKey;
    public final byte[] iv;

    private LogConfig(Builder builder) {
        cacheDir = builder.cacheDir;
        path = builder.path;
        fileExpireDays = builder.fileExpireDays;
        namePrefix = builder.namePrefix;
        secretKey = builder.secretKey;
        iv = builder.iv;
    }

    public static class Builder {
        private String cacheDir;
        private String path;
        private long fileExpireDays = 7;
        private String namePrefix = "log";
        private byte[] secretKey;
        private byte[] iv;

        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder fileExpireDays(long days) {
            this.fileExpireDays = days;
            return this;
        }

        public Builder namePrefix(String namePrefix) {
            this.namePrefix = namePrefix;
            return this;
        }

        public Builder secretKey(byte[] secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder iv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
