// Stand-in for the log library's settings: folders, file lifetime, name prefix and id providers.
package com.oplus.log;

public class Settings {
    public interface IImeiProvider {
        String getImei();
    }

    public interface IOpenIdProvider {
        String getDuid();

        String getGuid();

        String getOuid();
    }

    private String cacheDir;
    private String path;
    private long fileExpireDays = 7;
    private String namePrefix = "hlog";
    private IImeiProvider imeiProvider;
    private IOpenIdProvider openIdProvider;

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileExpireDays() {
        return fileExpireDays;
    }

    public void setFileExpireDays(long fileExpireDays) {
        this.fileExpireDays = fileExpireDays;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public IImeiProvider getImeiProvider() {
        return imeiProvider;
    }

    public void setImeiProvider(IImeiProvider imeiProvider) {
        this.imeiProvider = imeiProvider;
    }

    public IOpenIdProvider getOpenIdProvider() {
        return openIdProvider;
    }

    public void setOpenIdProvider(IOpenIdProvider openIdProvider) {
        this.openIdProvider = openIdProvider;
    }
}
