/*
 * Static factories that each build a new SynergyRequest carrying only a request type. The type is
 * either supplied by the caller or a fixed constant for one operation. The result matches the
 * SynergyRequest parameter that SynergyCoreManager sends to the client manager. Every call returns
 * a fresh object, so changing one request never affects another.
 */
package com.oplus.linker.sdk;

import com.oplus.synergy.bean.SynergyRequest;

public class SynergyRequestManager {
    /**
     * 创建通用request *
     */
    public static SynergyRequest buildRequestByType(Long aimType) {
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(aimType);
        return req;
    }

    /**
     * Each fixed constant from here on is an opaque type code, and the builders differ only in
     * which code they set.
     */
    public static SynergyRequest buildRequestForCheckConnection() {
        final long type = 1134695999864833L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForStartCast() {
        final long type = 1143492157898752L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForStopCast() {
        // This uses the same value as buildRequestForStopPCCastEngine, so the two stop requests
        // are identical.
        final long type = 1073741824L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForPCCastEngineIncludeICDF() {
        final long type = 1143496421416960L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForQRScanCastEngine() {
        final long type = 1135795511492609L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForPCCastEngine() {
        final long type = 1144591638077440L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForStopPCCastEngine() {
        // It shares its type code with buildRequestForStopCast.
        final long type = 1073741824L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForFileShare() {
        final long type = 1126999418470400L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

    public static SynergyRequest buildRequestForStartHandoffEngine() {
        final long type = 1128101077581824L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }
    public static SynergyRequest buildRequestForStartCastHandoff() {
        final long type = 1145693328637952L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }
    public static SynergyRequest buildRequestForStopCastHandoff() {
        // Stopping cast handoff has its own code, distinct from both buildRequestForStopCast and
        // buildRequestForStopHandoffEngine.
        final long type = 3221225472L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }
    public static SynergyRequest buildRequestForStopHandoffEngine() {
        // Like every builder here, this one allocates a new request on each call and sets nothing
        // besides the type.
        final long type = 2147483648L;
        SynergyRequest req = new SynergyRequest();
        req.setRequestType(type);
        return req;
    }

}
