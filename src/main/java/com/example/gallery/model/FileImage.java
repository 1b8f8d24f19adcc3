package com.example.gallery.model;

/**
 * An image file of a gallery bucket.
 */
public class FileImage {
}
