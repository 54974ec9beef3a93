/*
 * IOException carrying the ErrorCode with which an HTTP/2 stream was reset. The code is kept in a
 * public field and is also included in the message.
 */
package http2;

import java.io.IOException;

/**
 * 流重置异常对象
 */
public final class StreamResetException extends IOException {
    /* 异常代码 */
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
