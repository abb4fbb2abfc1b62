/*
 * Stand-in for the game engine, libLOD2Undead (native, not part of these sources).
 * It holds the three entry points Java calls in com.rtsoft.shared.SharedActivity;
 * each appends one line (its name and arguments) to the file named by the
 * environment variable LOD2_ENGINE_LOG, or to stderr when it is unset.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void engine_log(const char *fmt, int a, int b, int c, int d)
{
	const char *path = getenv("LOD2_ENGINE_LOG");
	FILE *f = path ? fopen(path, "a") : stderr;
	if (!f)
		return;
	fprintf(f, fmt, a, b, c, d);
	fputc('\n', f);
	if (f != stderr)
		fclose(f);
}

JNIEXPORT void JNICALL Java_com_rtsoft_shared_SharedActivity_nativeSetServiceResult(JNIEnv *env, jclass cls, jint service, jint msg)
{
	engine_log("nativeSetServiceResult %d %d", service, msg, 0, 0);
}

JNIEXPORT void JNICALL Java_com_rtsoft_shared_SharedActivity_PingFinish(JNIEnv *env, jclass cls, jint code)
{
	engine_log("PingFinish %d", code, 0, 0, 0);
}

JNIEXPORT void JNICALL Java_com_rtsoft_shared_SharedActivity_giftIDX(JNIEnv *env, jclass cls, jint type, jint giftIdx, jshort itemIdx, jshort itemCnt)
{
	engine_log("giftIDX %d %d %d %d", type, giftIdx, itemIdx, itemCnt);
}
