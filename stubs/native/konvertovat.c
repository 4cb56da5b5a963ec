/*
 * Stand-in for the app's native libkonvertovat (its FFmpeg build can't be had here; see README):
 * TrimmerCutter.konvertovat(argv...) runs Debian's ffmpeg with argv[1..] and returns its exit code.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_quavevik_tomp3_TrimmerCutter_konvertovat(JNIEnv *env, jclass cls, jobjectArray args) {
    jsize count = (*env)->GetArrayLength(env, args);
    char **argv = calloc(count + 2, sizeof(char *));
    argv[0] = "ffmpeg";
    for (jsize i = 1; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
    }
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        /* no questions answered on stdin: an existing output is then left as it is */
        int nothing = open("/dev/null", O_RDONLY);
        dup2(nothing, 0);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0) {
        waitpid(pid, &status, 0);
    }
    for (jsize i = 1; i < count; i++) {
        free(argv[i]);
    }
    free(argv);
    return pid > 0 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
