package dormeTix;

/**
 * Told when a tap flips a SwitchButtonA; isChecked is the state the switch had before the tap.
 */
public interface OnSwitchChangeListener {
    public void onSwitchChanged(SwitchButtonA view, boolean isChecked);
}
