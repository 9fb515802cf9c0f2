/*
 * Declares a package-private class with no fields or methods.
 */
package com.quavalio.powerapp.ccutti;

class EmptyStub {
}
