// Stand-in for the Gism ad-attribution SDK's event.
package com.gism.sdk;

public class GismEvent {
    final String description;

    GismEvent(String description) {
        this.description = description;
    }
}
