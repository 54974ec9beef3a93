package http2;

import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

/**
 * 处理流中数据信息的监听对象
 */
public interface StreamListener {

    /**
     * 默认实例，此处实现了一个匿名内部类对象
     */
    StreamListener noOp = new StreamListener() {

        /**
         * Headers 的回调
         * @param streamID  流的ID
         * @param headers   包含头部数据的对象
         * @return  是否需要拦截 ，这个地方始终都是忽略头部的全部东西
         */
        @Override
        public boolean onHeaders(int streamID, List headers) {
            // Returning true for every header block means this listener takes over all incoming
            // headers and nothing else sees them.
            return true;
        }

        /**
         * Headers 具体数据的回调
         * @param streamID  流的 ID
         * @param headers   包含头部数据的对象
         * @param last      对应的消息流是否已经读完
         * @return  是否需要拦截，这个地方始终都是忽略头部的全部东西
         */
        @Override
        public boolean onHeadersEnd(int streamID, List headers, boolean last) {
            // Same as onHeaders: the trailing header block is also taken over and dropped.
            return true;
        }

        /**
         * 数据的回调，这里主要是用来处理实际的数据的读取
         * @param streamID  流的 ID
         * @param in        数据对应的数据流
         * @param length    数据大小
         * @param last      对应的消息流是否已经全部读取完毕
         * @return          是否需要拦截获取这个数据
         */
        @Override
        public boolean onData(int streamID, BufferedSource in, int length, boolean last) throws IOException {
            // The payload must be consumed from the source even when ignored, or the next frame
            // would be read from the middle of this one's data.
            in.skip(length);
            return true;
        }

        /**
         * 异常关闭的情况下，会回调到这里
         * @param streamID  流的 ID
         * @param code      关闭异常数据的错误码
         */
        @Override
        public void onReset(int streamID, ErrorCode code) {
        }
    };

    /**
     * Headers 的回调
     * @param streamID  流的ID
     * @param headers   包含头部数据的对象
     * @return  是否需要拦截
     */
    boolean onHeaders(int streamID, List headers);

    /**
     * Headers 具体数据的回调
     * @param streamID  流的 ID
     * @param headers   包含头部数据的对象
     * @param last      对应的消息流是否已经读完
     * @return  是否需要拦截
     */
    boolean onHeadersEnd(int streamID, List headers, boolean last);

    /**
     * 数据的回调，这里主要是用来处理实际的数据的读取
     * @param streamID  流的 ID
     * @param in        数据对应的数据流
     * @param length    数据大小
     * @param last      对应的消息流是否已经全部读取完毕
     * @return          是否需要拦截获取这个数据
     */
    boolean onData(int streamID, BufferedSource in, int length, boolean last) throws IOException;

    /**
     * 异常关闭的情况下，会回调到这里
     * @param streamID  流的 ID
     * @param code      关闭异常数据的错误码
     */
    void onReset(int streamID, ErrorCode code);
}
