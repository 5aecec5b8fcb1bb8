/*
 * Empty FileProvider subclass that inherits all its behaviour unchanged.
 */
package com.raldator.electronic_signature.ui;

import androidx.core.content.FileProvider;

public class ElectronicSignatureFileProvider extends FileProvider {
}
