package com.teltalio.model.response;

/**
 * Answer of the mall calls (MallApi).
 */
public class MallResponse extends Response {
}
