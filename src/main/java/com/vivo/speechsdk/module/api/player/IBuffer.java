package com.vivo.speechsdk.module.api.player;

import app.worker.BufferListener;

/**
 * 音频缓存器
 *
 */
public interface IBuffer {

    /**
     * 获取当前的读指针
     * @return
     */
    int getPosition();

    /**
     * 查询当前数据大小（data包数量）
     * @return
     */
    int getSize();

    /**
     * 是否正在缓存中
     * @return
     */
    boolean isBuffering();

    /**
     * 读取数据到指定缓冲区
     * @param dst
     * @return
     */
    int read(byte[] dst);

    /**
     * 读取数据指定大小数据到缓冲区指定索引位置
     * @param dst
     * @param byteOffset
     * @param byteCount
     * @return
     */
    int read(byte[] dst, int byteOffset, int byteCount);

    /**
     * 回收Buffer资源
     */
    void release();

    void reset();

    /**
     * 将队列缓存数据保存到指定Buffer中
     * @param bufferListener
     */
    void save(BufferListener bufferListener);

    /**
     * 设置当前缓冲区读取数据的位置
     * @param position
     */
    void setPosition(int position);

    /**
     * 缓存音频数据
     * @param audio
     * @param startTextIndex
     * @param needCancel 是否取消文本同步
     */
    void write(byte[] audio, int startTextIndex, boolean needCancel);



}
