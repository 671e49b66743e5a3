// A state of the game's state machine; GameThread runs update() while it is current
public abstract class State {

    // Built by the GameThread whose state it is
    public State(GameThread game) {
    }

    // Called once when the game enters this state
    public abstract void enter(GameThread game);

    // Called over and over while this is the game's state
    public abstract void update(GameThread game);
}
