package com.TorvaLor.BeautySelfieCamera.adapter;

/**
 * Sticker list adapter; ProEdit only declares a field of this type.
 */
public class StickerAdapter {
}
