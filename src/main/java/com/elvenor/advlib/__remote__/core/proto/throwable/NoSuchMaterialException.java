package com.elvenor.advlib.__remote__.core.proto.throwable;

/**
 * 广告没有原生素材
 */
public class NoSuchMaterialException extends Exception {
    public NoSuchMaterialException(String message) {
        super(message);
    }
}
