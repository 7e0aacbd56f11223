/*
 * Empty abstract base that ByteCipher extends; it declares no members.
 */
package com.dorvira.alsongkpop.crypto;

public abstract class CipherBase {

}
