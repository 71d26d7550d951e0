package com.vivo.speechsdk.module.net.websocket;

import n5.N_2;

/**
 * 空的WebSocket监听器
 */
public class EmptyWebSocketListener extends N_2 {
}
