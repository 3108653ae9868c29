package welberia.vrp.constants;

/**
 * One entry of MultiSpinnerSearch: an id, the name shown in the list, and whether it is chosen.
 */
public class KeyPairBoolData {

    long id;
    String name;
    boolean selected;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
