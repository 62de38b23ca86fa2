/**
 * A ground or sea enemy: jeep, tank, rocket launcher, soldier or destroyer.
 */
public final class GroundEnemy extends Actor {

    /**
     * Push strength multiplier.
     */
    private float pushStrength = 5;
    /**
     * Horizontal move speed.
     */
    private float speed = 10;
    /**
     * Turn rate, rad/sec (PI/16f)
     */
    private float turnRate = (float) (Math.PI / 16);
    /**
     * Shots left.
     */
    private int shotsLeft;
    /**
     * Switch to attack state at this time.
     */
    private float nextAttackTime = 15;
    /**
     * Attack mode, true = dive, false = level attack.
     */
    private boolean diveMode = false;
    /**
     * Current fire angle.
     */
    public float angle = 0;
    /**
     * Heading step, applied per turn update.
     */
    private float angleStep = (float) (Math.PI / 16);
    /**
     * Turret heading, 0 or PI when not turning.
     */
    public float heading = 0;
    /**
     * Fire angle step, rad/sec.
     */
    private float headingStep = (float) (Math.PI / 32);
    /**
     * Time after destruction before the unit is removed.
     */
    public static float removeDelay = 20;
    /**
     * Time when the unit was last alive.
     */
    public float lastAliveTime = -1;

    /**
     * Every unit starts with a kind 1 weapon at slot 0 and weapons[1] null. Only types 8 and 13
     * fill slot 1, and fire reads weapons[1] only for those two types. Types outside the switch
     * keep the field defaults: speed 10, push 5.
     */
    public GroundEnemy(GameObject unit) {
        super(unit);
        setCollisionTypes(GameObject.getFlyingTypes(), true);
        setCollisionType(1, true);
        // moving left
        this.unit.rotY = (float) Math.PI;
        // create weapons
        this.weapons = new Weapon[2];
        this.weapons[0] = new Weapon(1);
        this.weapons[0].bind(this.unit, 0);
        this.weapons[0].spawnDistance = 50;
        switch (this.unit.type) {
            case 4:
                speed = 5;
                turnRate = (float) (Math.PI / 16);
                break;
            case 8:
                speed = 4;
                turnRate = (float) (Math.PI / 16);
                this.weapons[0] = new Weapon(3);
                this.weapons[0].bind(this.unit, 0);
                this.weapons[0].spawnDistance = 50;
                this.weapons[1] = new Weapon(6);
                this.weapons[1].bind(this.unit, 1);
                break;
            case 9:
                speed = 4;
                turnRate = (float) (Math.PI / 16);
                // Type 9 replaces weapon 0. The spawnDistance of 50 was set on the replaced
                // weapon, so it does not carry over.
                this.weapons[0] = new Weapon(6);
                this.weapons[0].bind(this.unit, 0);
                break;
            case 11:
                pushStrength = 15;
                speed = 2.5f;
                turnRate = (float) (Math.PI / 16);
                break;
            case 13:
                pushStrength = 2;
                speed = 4;
                turnRate = (float) (Math.PI / 16);
                this.weapons[0] = new Weapon(2);
                this.weapons[1] = new Weapon(2);
                this.weapons[0].bind(this.unit, 0);
                this.weapons[1].bind(this.unit, 1);
                break;
        }
        // State 1 is the leftward move in steer. rotY is already PI, so the unit moves at once
        // without turning.
        addState(1);
    }

    public final void tick(float t) {
        // gravity
        unit.velocity.y += -2.0f * t;
        // slow down
        unit.velocity.x *= 0.9;
        // Type 11 records time on each tick while its health is positive, so isDead can measure
        // removeDelay from its last living moment.
        if (unit.type == 11) {
            if (unit.health > 0) {
                lastAliveTime = time;
            }
            else if (unit.rotY >= 0) {
                // destroyed, pick a random sinking rotation
                unit.rotY = (float) (-random.nextFloat() * Math.PI * 4.0);
                setCollisionTypes(null, false);
                if (!(unit.rotY > -2 * Math.PI)) {
                    unit.velocity.x = 0;
                    unit.velocity.y = 0;
                    unit.velocity.z = 0;
                }
                removeState(-1);
            }
        }
        fire(t);
        // occasionally stop moving
        if (rollChance(0.002f) && (unit.rotY == 0 || unit.rotY == (float) Math.PI)) {
            addState(4);
            removeState(1);
            removeState(2);
        }
        // resume moving in a random direction
        if (hasState(4) && (unit.type != 11 || !hasState(8))) {
            if (rollChance(0.05f)) {
                removeState(4);
                if (rollChance(0.5f)) {
                    addState(1);
                }
                else {
                    addState(2);
                }
            }
        }
        // Only type 13 is steered as a boat that keeps to water, and only type 8 turns a turret.
        steer(t, unit.type == 13);
        if (unit.type == 8) {
            aimHeading();
        }
    }

    /**
     * Starts and runs the attack phases.
     * @param t
     */
    private void fire(float t) {
        // The shot count uses the diveMode left from the previous roll; the fresh 0.2 roll below
        // decides how this attack fires. Units that are neither diving nor type 11 get 3 +
        // nextFloat*3, which truncates to 3, 4 or 5.
        if (!hasState(8) && time > nextAttackTime) {
            if (diveMode) {
                shotsLeft = 3;
            }
            else {
                if (unit.type == 11) {
                    shotsLeft = 3;
                }
                else {
                    shotsLeft = (int) (3 + random.nextFloat() * 3);
                }
            }
            addState(8);
            diveMode = rollChance(0.2f);
            angle = 0;
        }
        // attack only while on screen
        boolean onScreen = (unit.getMaxX() < (GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0f)
                        && unit.getMinX() > (GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0f));
        // Shots fire only while the unit's whole x extent is inside the view. Off screen the
        // attack pauses with shotsLeft unchanged, so the cooldown does not begin.
        if (hasState(8) && onScreen) {
            if (unit.type == 8) {
                // Type 8 either drops shots straight down from weapon 1, or fires weapon 0
                // diagonally toward the side the turret faces.
                if (diveMode) {
                    // fire straight down with the second weapon
                    angle = (float) (Math.PI / 2);
                    if (weapons[1].phase == 0) {
                        weapons[1].updateDirection(angle);
                        weapons[1].fire();
                        shotsLeft--;
                    }
                }
                else {
                    if (heading == 0) {
                        angle = (float) (Math.PI / 4);
                    }
                    if (heading == (float) Math.PI) {
                        angle = (float) (3 * Math.PI / 4);
                    }
                    // ship facing left/right, turret facing left/right
                    if (((unit.rotY == 0 || unit.rotY == (float) Math.PI)) &&
                            (heading == 0 || heading == (float) Math.PI) && weapons[0].phase == 0) {
                        weapons[0].updateDirection(angle);
                        weapons[0].fire();
                        shotsLeft--;
                    }
                }
            }
            else if (unit.type == 9) {
                if (weapons[0].isInactive()) {
                    weapons[0].updateDirection((float) (Math.PI / 2));
                    weapons[0].fire();
                    shotsLeft--;
                }
            }
            else if (unit.type == 13) {
                if ((unit.rotY == 0 || unit.rotY == (float) Math.PI)) {
                    // Both weapons fire as a pair at PI/4 and 3PI/4, which costs one shot. Only
                    // weapon 0's state gates the pair.
                    if (weapons[0].isInactive()) {
                        weapons[0].updateDirection((float) (Math.PI / 4));
                        weapons[1].updateDirection((float) (3 * Math.PI / 4));
                        weapons[0].fire();
                        weapons[1].fire();
                        shotsLeft--;
                    }
                }
            }
            else if (unit.type == 11) {
                if (unit.rotY == 0 || unit.rotY == (float) Math.PI) {
                    removeState(3);
                    addState(4);
                    // raise the fire angle a step for each shot
                    float maxAngle = (float) ((3 - shotsLeft) * Math.PI / 2 / 2);
                    if (angle < maxAngle) {
                        angle += headingStep * t;
                    }
                    else {
                        angle = maxAngle;
                    }
                    if (angle >= maxAngle) {
                        if (weapons[0].phase == 0) {
                            weapons[0].updateDirection(angle);
                            weapons[0].fire();
                            shotsLeft--;
                        }
                    }
                }
            }
            else {
                // The other types fire at angle, which was reset to 0 when the attack started;
                // type 4 overrides it with PI/4.
                if (weapons[0].phase == 0) {
                    if (unit.type == 4) {
                        angle = (float) (Math.PI / 4);
                    }
                    // fire when unit facing left/right
                    if (unit.rotY == 0 || unit.rotY == (float) Math.PI) {
                        weapons[0].updateDirection(angle);
                        weapons[0].fire();
                        shotsLeft--;
                    }
                }
            }

            // on cooldown
            if (shotsLeft <= 0) {
                // A cooldown of 30 to 60 time units passes before the next attack.
                nextAttackTime = time + 30 + 30 * random.nextFloat();
                removeState(8);
            }
        }
    }

    /**
     * The horizontal push is the unit vector away from the target, halved; the vertical push is
     * always 1 upward; both are multiplied by pushStrength. Example: a target straight to the left
     * with push 5 gives vx += 2.5 and vy += 5.
     */
    public final boolean collide(GameObject target) {
        // pushed away after hit
        boolean hit = hitBy(target);
        if (hit) {
            float dx = unit.posX - target.posX;
            float dy = unit.posY - target.posY;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            applyVelocity(dx / length * 0.5f, 1.0f, pushStrength);
        }
        return hit;
    }

    public final boolean checkGround() {
        // posZ is negated for the ground lookup, as it is for the water lookups in steer.
        float groundY = GameWorld.groundY(unit.posX, -unit.posZ);
        // ground collision
        if (unit.posY < groundY) {
            unit.posY = groundY;
            if (unit.velocity.y < 0) {
                // A falling unit bounces back with a fifth of its speed, so vy -10 becomes 2. The
                // method returns true on every path.
                unit.velocity.y = -unit.velocity.y * 0.2f;
            }
        }
        return true;
    }

    public final boolean isDead() {
        // A unit counts as gone once it is more than 500 units left of the view's left edge.
        boolean overLeft = unit.posX + 500 < (GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0f);
        boolean dead = unit.health <= 0;
        if (unit.type == 11) {
            // destroyed, removed after a delay
            if (overLeft || (dead && (time - lastAliveTime) > removeDelay)) {
                return true;
            }
            return false;
        }
        if (overLeft || dead) {
            return true;
        }
        return false;
    }

    public final Vec3 pullTowards(float x, float y, float range, float speed) {
        Vec3 pull;
        // A non-null pull is forced to point downward or level. It is then applied with its x
        // halved, and the same altered vector is returned.
        pull = super.pullTowards(x, y, range, speed);
        if (pull != null) {
            // always move down
            if (pull.y > 0) {
                pull.y = -pull.y;
            }
            applyVelocity(pull.x * 0.5f, pull.y, pushStrength);
        }

        return pull;
    }

    private void applyVelocity(float speedX, float controlY, float strength) {
        unit.velocity.x += speedX * strength;
        unit.velocity.y += controlY * strength;
    }

    /**
     * Moving behavior, turn around when reaching a limit.
     */
    private void steer(float t, boolean isBoat) {
        // x axis extents with some margin
        float leftEdge = unit.posX + HitboxTable.minBounds[unit.type].x - 10;
        float rightEdge = unit.posX + HitboxTable.maxBounds[unit.type].x + 10;
        // insideView holds when the whole view lies within 500 units of position.x. Units then
        // turn at the view edges; otherwise they turn at position.x ± 500.
        boolean insideView = (GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0f > (position.x - 500)
                && GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0f < (position.x + 500));
        // State 1 first turns rotY up to PI and moves only once it gets there; at PI/16 a half
        // turn from 0 takes 16 units of t. If this block switches to state 2, the state 2 block
        // below runs in the same call.
        if (hasState(1)) {
            if (unit.rotY < (float) Math.PI) {
                // turn to face left
                unit.rotY += turnRate * t;
                if (unit.rotY > (float) Math.PI) {
                    unit.rotY = (float) Math.PI;
                }
            }
            else {
                unit.posX -= speed * t;
                // turn around at the screen edge or the range limit
                boolean turn = false;
                if (!insideView) {
                    turn = leftEdge <= (position.x - 500);
                }
                else {
                    turn = leftEdge < (GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0f);
                }
                boolean inWater = false;
                for (int i = 0; i < GameWorld.level.water.length; i++) {
                    // Only the leading edge is tested, and it is checked against every water
                    // region.
                    if (GameWorld.level.water[i].containsPoint(leftEdge, -unit.posZ)) {
                        inWater = true;
                    }
                }
                // boats turn when leaving the regions, other units when entering them
                if (isBoat && !inWater || (!isBoat && inWater) || turn) {
                    removeState(1);
                    addState(2);
                }
            }
        }
        if (hasState(2)) {
            // This mirrors state 1: rotY turns down to 0, then the unit moves right and tests its
            // right edge.
            if (unit.rotY > 0) {
                // turn to face right
                unit.rotY -= turnRate * t;
                if (unit.rotY < 0) {
                    unit.rotY = 0;
                }
            } else {
                unit.posX += speed * t;
                // turn around cond
                boolean turn = false;
                if (!insideView) {
                    turn = rightEdge >= (position.x + 500);
                } else {
                    turn = rightEdge > (GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0f);
                }
                boolean inWater = false;
                for (int i = 0; i < GameWorld.level.water.length; i++) {
                    if (GameWorld.level.water[i].containsPoint(rightEdge, -unit.posZ)) {
                        inWater = true;
                    }
                }
                if (isBoat && !inWater || (!isBoat && inWater) || turn) {
                    removeState(2);
                    addState(1);
                }
            }
        }
    }

    /**
     * Turn the turret towards the player, 0 to PI and PI to 2PI.
     */
    private void aimHeading() {
        // start turning
        if (!hasState(16)) {
            // diffx < 0 means the player is to the right of the unit.
            float diffx = unit.posX - GameObject.playerRef.posX;
            // targetReachable holds when the hull and turret face the same way. A turn starts on a
            // 0.05 roll when the player is to the right and they differ, or to the left and they
            // match.
            boolean targetReachable = (unit.rotY == 0 && heading == 0) || unit.rotY == (float) Math.PI && heading == (float) Math.PI;
            boolean prob = rollChance(0.05f);
            if (diffx < 0 && !targetReachable && prob) {
                addState(16);
            }
            if (diffx > 0 && targetReachable && prob) {
                addState(16);
            }
        }
        if (hasState(16)) {
            // 180 degree turn
            if (heading < (float) Math.PI) {
                // Each step comes once per call and is not scaled by t, so PI/16 takes 16 calls
                // per half turn. heading only increases, from 0 to PI and from PI to 2PI, where it
                // wraps to 0. State 16 clears at each stop.
                heading += angleStep;
                if (heading >= (float) Math.PI) {
                    heading = (float) Math.PI;
                    removeState(16);
                }
            } else if (heading >= (float) Math.PI) {
                heading += angleStep;
                // wrap around at 2PI
                if (heading >= (2 * (float) Math.PI)) {
                    heading = 0;
                    removeState(16);
                }
            }
        }
    }
}
