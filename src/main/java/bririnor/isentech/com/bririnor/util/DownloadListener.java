/*
 * Callbacks for a download's progress, completion, failure or resumption, each given the url,
 * total and completed counts.
 */
package bririnor.isentech.com.bririnor.util;

public interface DownloadListener {
    void onProgress(String url, long total, long complete);

    void onComplete(String url, long total, long complete);

    void onFailed(String url, long total, long complete);

    void onResumed(String url, long total, long complete);
}
