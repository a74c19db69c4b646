package app.util.text;

/** Marker type passed as an unused constructor argument. */
public class Placeholder {}
