package org.tordetor.saraccess.except;

/**
 * Indicates that a registry had problems
 */
public class RegistryException extends Exception {
}
