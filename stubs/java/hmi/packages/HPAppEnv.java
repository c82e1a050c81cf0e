// Stand-in for the native navigation engine's HPAppEnv: gives the process's one engine environment.
package hmi.packages;

public class HPAppEnv {
    private static HPSysEnv sysEnv;

    public static synchronized HPSysEnv getSysEnv() {
        if (sysEnv == null) sysEnv = new HPSysEnv();
        return sysEnv;
    }
}
