// Stands in for the Bearing location library's accuracy levels.
package net.atomcode.bearing.location;

public enum Accuracy {
    LOW
}
