/*
 * Checked exception for failed file operations, offering the four standard constructors: none,
 * message, cause, or message plus cause.
 */
package com.neusoft.xbnote.exception;

/**
 * 文件操作失败异常类
 */
public class FileErrorException extends Exception {

    private static final long serialVersionUID = -3987687666523856536L;

    public FileErrorException() {
        super();
    }

    public FileErrorException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * With only a cause, the detail message becomes the cause's toString(), or null when the cause
     * is null.
     */
    public FileErrorException(Throwable throwable) {
        super(throwable);
    }

    public FileErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
