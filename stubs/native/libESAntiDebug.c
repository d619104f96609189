/*
 * Stand-in for libESAntiDebug.so, the native half of com.mellerex.easysafe.antidebug.ESAntiDebugLib
 * and of the simulator check com.mellerex.easysafe.antidebug.simulator.CheckSimulatorLib (that
 * class loads no library of its own; its natives resolve in this one, which ESAntiDebugTool loads
 * before it runs the simulator check). The original library is not available. Built for this
 * machine by stubs/native/build.sh.
 *
 * The checks stay in force and report what this machine is:
 *  antiDebug      1 when a tracer is attached (TracerPid in /proc/self/status is not 0),
 *                 3 when a debugger is connected (android.os.Debug.isDebuggerConnected()) or the
 *                 app is debuggable (ApplicationInfo.FLAG_DEBUGGABLE), else 0.
 *  checkAntiFile  the number of emulator files present on this machine.
 *  getKernelVersion  the text of /proc/version ("" when unreadable).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define FLAG_DEBUGGABLE 2

static int tracer_attached(void)
{
    FILE *f = fopen("/proc/self/status", "r");
    char line[256];
    int pid = 0;
    if (f == NULL) return 0;
    while (fgets(line, sizeof line, f)) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            sscanf(line + 10, "%d", &pid);
            break;
        }
    }
    fclose(f);
    return pid != 0;
}

static int debugger_connected(JNIEnv *env)
{
    jclass dc = (*env)->FindClass(env, "android/os/Debug");
    if (dc == NULL) { (*env)->ExceptionClear(env); return 0; }
    jmethodID m = (*env)->GetStaticMethodID(env, dc, "isDebuggerConnected", "()Z");
    jboolean r = (*env)->CallStaticBooleanMethod(env, dc, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    return r == JNI_TRUE;
}

/* context.getApplicationInfo().flags & FLAG_DEBUGGABLE */
static int app_debuggable(JNIEnv *env, jobject context)
{
    if (context == NULL) return 0;
    jclass cc = (*env)->GetObjectClass(env, context);
    jmethodID m = (*env)->GetMethodID(env, cc, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
    jobject info = (*env)->CallObjectMethod(env, context, m);
    if ((*env)->ExceptionCheck(env) || info == NULL) { (*env)->ExceptionClear(env); return 0; }
    jfieldID flags = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "flags", "I");
    return ((*env)->GetIntField(env, info, flags) & FLAG_DEBUGGABLE) != 0;
}

JNIEXPORT jint JNICALL Java_com_mellerex_easysafe_antidebug_ESAntiDebugLib_antiDebug(JNIEnv *env, jobject self, jobject context, jboolean isReportInfo)
{
    int status = 0;
    if (tracer_attached())
        status = 1;
    else if (debugger_connected(env) || app_debuggable(env, context))
        status = 3;
    if (isReportInfo)
        fprintf(stderr, "ESAntiDebug: status %d\n", status);
    return status;
}

JNIEXPORT jint JNICALL Java_com_mellerex_easysafe_antidebug_simulator_CheckSimulatorLib_checkAntiFile(JNIEnv *env, jclass cls)
{
    static const char *files[] = {
        "/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe", "/sys/qemu_trace",
        "/system/bin/qemu-props", "/system/lib/libc_malloc_debug_qemu.so",
        "/system/bin/qemud", "/dev/socket/genyd", "/dev/socket/baseband_genyd", NULL };
    int count = 0;
    for (int i = 0; files[i]; i++)
        if (access(files[i], F_OK) == 0) count++;
    return count;
}

JNIEXPORT jstring JNICALL Java_com_mellerex_easysafe_antidebug_simulator_CheckSimulatorLib_getKernelVersion(JNIEnv *env, jclass cls)
{
    char buf[512] = "";
    FILE *f = fopen("/proc/version", "r");
    if (f != NULL) {
        if (fgets(buf, sizeof buf, f) == NULL) buf[0] = 0;
        fclose(f);
    }
    buf[strcspn(buf, "\n")] = 0;
    return (*env)->NewStringUTF(env, buf);
}
