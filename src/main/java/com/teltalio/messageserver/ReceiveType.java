/*
 * Only Customer exists, and MessageManager dispatches only to callbacks listing Customer.
 */
package com.teltalio.messageserver;

/**
 * 消息接收方的类型：商户客户端
 */
public enum ReceiveType {
	Customer
}
