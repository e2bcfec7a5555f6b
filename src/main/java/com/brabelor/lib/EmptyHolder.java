/*
 * Empty package-private class that declares no fields or methods.
 */
package com.brabelor.lib;

class EmptyHolder {
}
