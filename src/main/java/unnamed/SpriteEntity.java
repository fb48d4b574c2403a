package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteEntity extends Widget {
    private int animIndex;
    public int speed;
    private int startX, startY, endX, endY;
    private int loopMode;
    private int flags3;
    private int time;
    private AnimatedSprite animation;

    public SpriteEntity(GameCanvas host) {
        super(host);
        // -1 means no sequence, so the animation shows a single static frame.
        loopMode = -1;
        this.kind = 2;
    }

    public final void paint(ClipPainter painter) {
        super.paint(painter);
        if (animation != null) {
            painter.translate(bounds.x, bounds.y);
            painter.translate(innerBounds.x, innerBounds.y);
            animation.draw(painter);
            painter.translate(-innerBounds.x, -innerBounds.y);
            painter.translate(-bounds.x, -bounds.y);
        }
    }

    /**
     * Fixed layout of 16 bytes. The last byte and the boolean are read only to keep the stream
     * aligned.
     */
    public final void readState(DataInputStream stream) throws IOException {
        animIndex = stream.readShort();
        speed = stream.readShort();
        startX = stream.readShort();
        startY = stream.readShort();
        endX = stream.readShort();
        endY = stream.readShort();
        loopMode = stream.readByte();
        flags3 = stream.readByte();
        stream.readByte();
        stream.readBoolean();
        time = 0;
    }

    public final void onActivate() throws IOException {
        animation = host.createAnimation(animIndex, this.speed, startX, startY, endX, endY);
        // loopMode is used as the sequence and flags3 as the frame index.
        animation.setSequence(loopMode, time);
        animation.updateTime(time);
        animation.setFrame(flags3);
        Rect bounds = animation.bounds;
        // When the sprite sits at 0,0, this moves its box's top-left corner to 0,0.
        animation.setPosition(-bounds.x, -bounds.y);
        setContentSize(animation.getWidth(), animation.getHeight());
    }

    public final void onDeactivate() throws IOException {
        // paint skips drawing while animation is null.
        animation = null;
    }
}
