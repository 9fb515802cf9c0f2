/*
 * Empty package-private class with no members or behavior.
 */
package com.quavalio.powerapp.ccutti.db;

class PushStub {
}
