/*
 * Builds a modal policy window that has no close button: scrollable wrapped policy text, a
 * clickable link label, and an accept button. The caller passes the accept listener to
 * createWindow, so what accepting does and whether the window goes away depend entirely on that
 * listener. The inherited initWindow, centerPosition and addShowAction handle creation, placement
 * and the fade-in.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elmemex.greenheat.Saquan;

public class UserAgreementWindow extends WindowCreator {
    private final String policyHref = "https://support.google.com/admob/answer/6128543?hl=en";
    public UserAgreementWindow(Saquan game, Stage stage) {
        // false turns off the cross button, so the accept button is the only control offered.
        super(game, stage, false);
    }

    public Window createWindow(ChangeListener acceptListener) {
        initWindow(bundle.get("splashPolicyHeader"));

        Label policyContent = new Label(bundle.get("policyContent"), skin);
        policyContent.setWrap(true);
        policyContent.setAlignment(Align.topLeft);

        Label hrefLabel = new Label(bundle.get("policyHref"), skin,"ahref");
        hrefLabel.setWrap(true);
        hrefLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hands the fixed policy address to the platform, which opens it outside the game.
                Gdx.net.openURI(policyHref);
            }
        });

        Table scrollTable = new Table(skin);
        scrollTable.defaults().grow();
        scrollTable.add(policyContent);
        scrollTable.row();
        scrollTable.add(hrefLabel);
        ScrollPane scrollPane = new ScrollPane(scrollTable, skin);
        // Horizontal scrolling off and vertical on, so the wrapped text keeps the pane's width and
        // the content scrolls only up and down; the scroll bars stay visible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);

        TextButton acceptPolicy = new TextButton(bundle.get("Accept"), skin);
        // The caller's listener is attached as is; this class adds no handling of its own.
        acceptPolicy.addListener(acceptListener);

        window.setClip(true);

        Table table = new Table();
        table.add(scrollPane).fill().expand();
        table.row();
        table.add(acceptPolicy).height(50).padTop(10);

        // The fixed 450 by 300 cell bounds the scroll pane, which is what makes long policy text
        // scroll rather than enlarge the window.
        window.add(table).height(300).width(450);

        centerPosition();
        addShowAction();
        window.pack();
        return this.window;
    }

    /**
     * Left empty because without a close button nothing in the base class calls it.
     */
    @Override
    public void onClose() {
    }
}
