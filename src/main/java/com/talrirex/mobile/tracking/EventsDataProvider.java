package com.talrirex.mobile.tracking;

public interface EventsDataProvider {
    /**
     * A provider that never finds data, so every template parameter expands to nothing.
     */
    EventsDataProvider emptyProvider = new EventsDataProvider() {
        @Override
        public <Type> Type getEventData(String key, Class<Type> expectedType) {
            return null;
        }
    };

    /**
     * Return the event data with key, or null if the data for given key is not found.
     */
    <Type> Type getEventData(String key, Class<Type> expectedType);
}
