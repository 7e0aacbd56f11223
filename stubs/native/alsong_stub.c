/*
 * Stand-in for the three native libraries utils/JniWrapper loads (alsong-lyric, alsong-twitter,
 * alsong-connection), which are not in the project. The build compiles this one file three times,
 * once per library, with ALSONG_LYRIC, ALSONG_TWITTER or ALSONG_CONNECTION defined.
 *
 * No key, secret or address is written here. Each native builds what it returns from its arguments
 * and from the system property "alsong.stub.secret" (the shared secret the stand-in servers accept)
 * or "alsong.stub.url" (the base address of this machine's stand-in server), which the build sets.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

/* The property's value with a suffix appended, as a new Java string. */
static jstring with_suffix(JNIEnv *env, const char *name, const char *suffix)
{
	jstring value = property(env, name);
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	size_t size = strlen(text) + strlen(suffix) + 1;
	char *joined = malloc(size);
	snprintf(joined, size, "%s%s", text, suffix);
	(*env)->ReleaseStringUTFChars(env, value, text);
	jstring result = (*env)->NewStringUTF(env, joined);
	free(joined);
	return result;
}

#ifdef ALSONG_LYRIC
/* The date string XORed with the secret: a key that changes with the hour the caller formats. */
JNIEXPORT jbyteArray JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_getCipher(JNIEnv *env, jobject self, jstring date)
{
	jstring secret = property(env, "alsong.stub.secret");
	const char *d = (*env)->GetStringUTFChars(env, date, NULL);
	const char *s = (*env)->GetStringUTFChars(env, secret, NULL);
	size_t n = strlen(d), m = strlen(s);
	jbyte *key = malloc(n ? n : 1);
	for (size_t i = 0; i < n; i++)
		key[i] = (jbyte) (d[i] ^ (m ? s[i % m] : 0));
	jbyteArray result = (*env)->NewByteArray(env, (jsize) n);
	(*env)->SetByteArrayRegion(env, result, 0, (jsize) n, key);
	free(key);
	(*env)->ReleaseStringUTFChars(env, date, d);
	(*env)->ReleaseStringUTFChars(env, secret, s);
	return result;
}

/* Appends text to the growing buffer, escaping XML's special characters when asked. */
static void append(char **out, size_t *len, size_t *cap, const char *text, int escape)
{
	for (; text && *text; text++) {
		const char *piece;
		char one[2] = { *text, 0 };
		switch (escape ? *text : 0) {
		case '<': piece = "&lt;"; break;
		case '>': piece = "&gt;"; break;
		case '&': piece = "&amp;"; break;
		case '"': piece = "&quot;"; break;
		default: piece = one;
		}
		size_t n = strlen(piece);
		if (*len + n + 1 > *cap) {
			*cap = (*cap + n) * 2;
			*out = realloc(*out, *cap);
		}
		memcpy(*out + *len, piece, n + 1);
		*len += n;
	}
}

/*
 * The body LyricRequest posts to the lyrics server: a SOAP 1.2 envelope holding a LyricQuery with
 * the song's key (its hash), the two device strings and the hourly cipher key.
 */
JNIEXPORT jstring JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_requestString(JNIEnv *env, jobject self,
		jstring key, jstring device, jstring model, jstring cipher)
{
	static const char *names[] = { "key", "device", "model", "cipher" };
	jstring values[] = { key, device, model, cipher };
	size_t len = 0, cap = 512;
	char *body = calloc(cap, 1);
	append(&body, &len, &cap, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope"
			" xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><LyricQuery>", 0);
	for (int i = 0; i < 4; i++) {
		char tag[16];
		snprintf(tag, sizeof tag, "<%s>", names[i]);
		append(&body, &len, &cap, tag, 0);
		if (values[i] != NULL) {
			const char *text = (*env)->GetStringUTFChars(env, values[i], NULL);
			append(&body, &len, &cap, text, 1);
			(*env)->ReleaseStringUTFChars(env, values[i], text);
		}
		snprintf(tag, sizeof tag, "</%s>", names[i]);
		append(&body, &len, &cap, tag, 0);
	}
	append(&body, &len, &cap, "</LyricQuery></soap:Body></soap:Envelope>", 0);
	jstring result = (*env)->NewStringUTF(env, body);
	free(body);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_getUrl(JNIEnv *env, jobject self, jint index)
{
	char suffix[32];
	snprintf(suffix, sizeof suffix, "/%d", (int) index);
	return with_suffix(env, "alsong.stub.url", suffix);
}
#endif

#ifdef ALSONG_TWITTER
JNIEXPORT jstring JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_getTwitterApiKey(JNIEnv *env, jobject self)
{
	return with_suffix(env, "alsong.stub.secret", "-twitter-key");
}

JNIEXPORT jstring JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_getTwitterApiSecret(JNIEnv *env, jobject self)
{
	return with_suffix(env, "alsong.stub.secret", "-twitter-secret");
}
#endif

#ifdef ALSONG_CONNECTION
JNIEXPORT jstring JNICALL Java_com_dorvira_alsongkpop_utils_JniWrapper_getBugsApiKey(JNIEnv *env, jobject self)
{
	return with_suffix(env, "alsong.stub.secret", "-music-key");
}
#endif
