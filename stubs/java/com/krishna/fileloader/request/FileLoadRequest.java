// Stand-in for the FileLoader library (com.krishna.fileloader) in this project's stubs/,
// written from the app's calls. Holds the URL asked for.
package com.krishna.fileloader.request;

public class FileLoadRequest {
    private final String url;

    public FileLoadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
