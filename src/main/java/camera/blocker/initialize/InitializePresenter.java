/*
 * Keeps the InitializeView it was created with and has no other members.
 */
package camera.blocker.initialize;

public class InitializePresenter {
    InitializeView view;
    public InitializePresenter(InitializeView view){
        this.view = view;
    }
}
