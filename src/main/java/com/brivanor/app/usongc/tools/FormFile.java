/*
 * Holds, unchanged after construction, one file part for FileImageUpload.upLoadFiles: filename and
 * content type go into the part headers, parameterName is the form field name, and file is read as
 * the part content.
 */
package com.brivanor.app.usongc.tools;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {
    private String filename;
    private File file;
    private String parameterName;
    private String contentType;

    public FormFile(String filename, File file, String parameterName, String contentType) {
        this.filename = filename;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
