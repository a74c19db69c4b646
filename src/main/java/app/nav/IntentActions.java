package app.nav;

public interface IntentActions {
}
