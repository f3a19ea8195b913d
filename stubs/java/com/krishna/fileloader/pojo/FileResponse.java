// Stand-in for the FileLoader library (com.krishna.fileloader) in this project's stubs/,
// written from the app's calls.
package com.krishna.fileloader.pojo;

public class FileResponse<T> {
    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
