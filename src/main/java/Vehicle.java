/*
 * Simulates one traffic vehicle on the road and draws it as a sprite. Each update eases its speeds
 * toward targets and moves it between two lateral lane positions. It checks collisions against
 * other vehicles and the player's car using boxes built from the offsets table. A small state
 * machine lets a car overtake a slower obstacle in the other lane. All shared data lives in the
 * GameScreen: the vehicles array, the collided matrix, player position and speed, lane positions
 * and gameTime. draw relies on drawX, lane and frameIndex, which only update computes.
 */
import javax.microedition.lcdui.Graphics;

public class Vehicle implements GameData {

   /**
    * Slot in world.vehicles; the collided matrix is indexed with index - 10, so vehicles that take
    * part in collisions sit at slot 10 or above.
    */
   byte index;
   byte type;
   /**
    * 0 means the car started at its target, 1 cruising in its own lane, 2 moving into the passing
    * lane, 3 overtaking, 4 returning to its own lane, and 5 stalled after a crash.
    */
   byte state;
   /**
    * True when the car travels toward larger Y (posY starts below targetY). For such cars
    * outerLaneX is their own lane and innerLaneX the passing lane; other cars use the reverse.
    */
   boolean facingLeft;

   short  posX;
   int    posY;

   short  screenX;
   short  screenY;

   short  targetX;
   int    targetY;
   /**
    * Position at the start of the current update's movement, restored when that move ends in a
    * collision.
    */
   short  prevX;
   int    prevY;

   /**
    * Horizontal screen position for the sprite, valid only after an update that found a lane of 0
    * or more.
    */
   short drawX;

   /**
    * Result of world.laneAt for posY; draw also uses it as the sprite's vertical offset from
    * roadTopY.
    */
   short lane;
   short laneNext;

   byte frameIndex;

   /**
    * Lateral speed, stepped by 1 per update toward accel. accel is set to plus or minus 10 while
    * posX moves toward targetX and to 0 on arrival.
    */
   short speedX;
   /**
    * Signed speed along the road in eighths of a position unit per update; the sign gives the
    * direction.
    */
   short speedY;
   short accel;
   short targetSpeed;
   /**
    * Cruising speed. It also gives the speed a car resumes after a stall or an overtake.
    */
   short baseSpeed;

   /**
    * Overtake target: -2 none, -1 the player's car, 0 or more a slot in world.vehicles.
    */
   byte target;
   byte frameBase;
   byte frameAlt;
   /**
    * Passed to world.laneFrame, which picks the frame offset added to frameBase.
    */
   byte frameStep;
   /**
    * gameTime value after which a stalled (state 5) car may drive again.
    */
   long stallUntil;

   /**
    * Read once when the object is built, so RoadChase.instance and its screen must exist before
    * any Vehicle is created.
    */
   GameScreen world = RoadChase.instance.screen;

   public Vehicle() {
      // -1 lies outside the types 0 to 8 that the full constructor handles.
      type = -1;
      frameIndex = 0;
   }

   /**
    * Builds a vehicle heading from (posx_, posy_) to (targetx_, targety_) at cruising speed
    * speed_.
    */
   public Vehicle(int index_,byte type_,int posx_,int posy_,int targetx_,int targety_,int speed_){
      index = (byte)index_;
      type = type_;

      posX = prevX = (short)posx_;
      prevY = posy_;
      posY = posy_;
      targetX = (short)targetx_;
      targetY = targety_;

      frameIndex = 0;
      accel = 0;
      speedX = 0;
      baseSpeed = (short)speed_;
      targetSpeed = baseSpeed;
      // The car starts at full cruising speed rather than accelerating from 0.
      speedY = targetSpeed;
      target = -2;

      //Set state.
      if(posX == targetX && posY == targetY){
         // they are equal
         state = 0;
      }else{
         state = 1;
      }

      //Determine direction.
      if(posy_ > targety_){
         //bottom to top
         facingLeft = false;
      }else{
         //top to bottom
         facingLeft = true;
      }

      //Determine frame data.
      frameStep = 4;

      // Types 0, 4/5, 6 and 7 pick one of two frame bases by facing, with frameAlt holding the
      // other. Types 1, 2, 3 and 8 use one frame for both facings. Any other type keeps frameBase
      // at 0.
      switch(type){
         case 0:
            if(facingLeft){
               frameBase = 0;
               frameAlt = 33;
            }else{
               frameBase = 33;
               frameAlt = 0;
            }
            break;

         case 1:
            frameBase = 4;
            frameAlt = 4;
            break;

         case 2:
            frameBase = 8;
            frameAlt = 8;
            break;

         case 3:
            frameBase = 18;
            frameAlt = 18;
            break;

         case 4:
         case 5:
            if(facingLeft){
               frameBase = 23;
               frameAlt = 57;
            }else{
               frameBase = 57;
               frameAlt = 23;
            }
            break;

         case 6:
            if(facingLeft){
               frameBase = 37;
               frameAlt = 41;
            }else{
               frameBase = 41;
               frameAlt = 37;
            }
            break;

         case 7:
            if(facingLeft){
               frameBase = 45;
               frameAlt = 49;
            }else{
               frameBase = 49;
               frameAlt = 45;
            }
            break;

         case 8:
            frameBase = 53;
            frameAlt = 53;
            break;

         default:
            break;
      }
    }

    /**
     * Returns bit 1 for overlap along Y and bit 2 for overlap along X, each tested only when its
     * flag is set. 3 means the boxes intersect.
     */
    public byte overlapCode(int other_,boolean overlapX,boolean overlapY){
        byte overlap = 0;

        // Each type has four offsets: min X, max X, far Y edge, near Y edge. The Y test requires
        // posY+[2] to be at least the other's posY+[3].
        int i1 = type << 2;
        int i2 = world.vehicles[other_].type << 2;

        if(overlapY && ((posY + offsets[i1 + 2]) >= (world.vehicles[other_].posY + offsets[i2 + 3])) && ((posY + offsets[i1 + 3]) <= (world.vehicles[other_].posY + offsets[i2 + 2]))){
            overlap++;

        }

        if(overlapX && (posX + offsets[i1]) <= (world.vehicles[other_].posX + offsets[i2 + 1]) && (posX + offsets[i1 + 1]) >= (world.vehicles[other_].posX + offsets[i2])){
            overlap += 2;
        }

        return overlap;
    }

    /**
     * Tests whether the passing lane is clear ahead. It moves posX into that lane for the
     * X-overlap tests, then restores it before returning.
     */
    public boolean canAdvance(){
        boolean flag = true;
        short tmpX = posX;

        if(facingLeft){
            posX = world.innerLaneX;
        }else{
            posX = world.outerLaneX;
        }

        // Only moving types (0, 4, 5, 6, 7) block. Any such car in the lane that lies ahead, at
        // any distance, makes the move fail.
        for (byte i = 10; i < world.objectCount; i++){
            if(i != index && world.vehicles[i] != null && (world.vehicles[i].type == 0 || world.vehicles[i].type == 6 || world.vehicles[i].type == 7 ||
                    world.vehicles[i].type == 4 || world.vehicles[i].type == 5) && overlapCode(i,true,false) == 2){

                if(facingLeft){
                    if(posY < world.vehicles[i].posY){
                        flag = false;
                        break;

                    }

                }else if (posY > world.vehicles[i].posY) {
                    flag = false;
                    break;

                }
            }
        }

        // The player blocks only when ahead and also overlapping along Y in the passing lane.
        if(flag && world.playerOverlapCode(index,true,false) == 2){
            if (facingLeft) {
                if (posY < world.playerY && world.playerOverlapCode(index, false, true) == 1) {
                    flag = false;
                }

            } else if (posY > world.playerY && world.playerOverlapCode(index, false, true) == 1) {
                flag = false;
            }
        }

        posX = tmpX;

        return flag;
    }

    /**
     * Runs one frame of driving for moving types, then recomputes the lane, draw position and
     * frame for every type.
     */
    public void update(){
        // only moving cars are driven here; the lane and frame are updated for every type
        if(type == 0 || type == 6 || type == 7 || type == 4 || type == 5){

            if(type == 5){
                // Type 5 follows the player, aiming 90 units past the player's Y. Reaching that
                // point raises event 29.
                targetY = world.playerY + 60 + 30;
            }

            // After a stall the car returns to state 1 with speed 0, and the next block restarts
            // it.
            if(state == 5 && world.gameTime > stallUntil){
                state = 1;
                targetSpeed = 0;
            }

            if(state == 1){
                // A stopped car that has not reached targetY resumes cruising and steers back to
                // its own lane.
                if (targetSpeed == 0 && targetY != posY){
                    targetSpeed = baseSpeed;
                    state = 1;

                    if(facingLeft){
                        targetX = world.outerLaneX;

                    }else{
                        targetX = world.innerLaneX;
                    }
                }
            }

            // Saved before moving so a collision can undo this frame's step.
            prevX = posX;
            prevY = posY;

            // Both speeds change by only 1 per update, which gives gradual acceleration and
            // braking.
            if(speedX != accel){
                if(speedX > accel){
                    speedX--;

                }else if(speedX < accel){
                    speedX++;
                }
            }

            if(speedY != targetSpeed){
                if(speedY > targetSpeed){
                    speedY--;

                }else if(speedY < targetSpeed){
                    speedY++;
                }
            }
            // A move that would pass targetX snaps to it and clears accel, so speedX then decays
            // to 0.
            if(posX != targetX){
                if(posX < targetX){
                    accel = 10;
                    posX = (short)(posX + speedX);
                    if(posX > targetX){
                        posX = targetX;
                        accel = 0;
                    }
                }else{
                    accel = -10;
                    posX = (short)(posX + speedX);
                    if(posX < targetX){
                        posX = targetX;
                        accel = 0;
                    }
                }
            }

            // The position moves by speedY >> 3. For example, speedY 40 moves 5 units per update,
            // and -4 moves -1 because the shift rounds toward minus infinity. Passing targetY
            // snaps to it and stops the car.
            if(posY != targetY){
                if(speedY != 0) {
                    if(posY < targetY){
                        posY += speedY >> 3;

                        if(posY > targetY){
                            posY = targetY;
                            targetSpeed = 0;
                            speedY = 0;
                        }
                    }else{
                        posY += speedY >> 3;
                        if(posY < targetY){
                            posY = targetY;
                            targetSpeed = 0;
                            speedY = 0;
                        }
                    }
                }
                if(type == 5 && posY >= targetY){
                    world.triggerEvent((byte)29,1,true,0);
                }
                // nearest is the nearest obstacle ahead in the same lane: a car less than 150 ahead,
                // or the player when nearer and less than 515 ahead (165 toward smaller Y). nd is
                // its distance.
                byte nearest = -2;
                int nd = -1;
                if(!facingLeft){
                    nd = 150;
                }

                // Walks the other vehicles, skipping type 3. Full overlap is a collision; X-only
                // overlap means an obstacle in the same lane.
                for (byte i = 10; i < world.objectCount; i++){
                    if(i != index && world.vehicles[i] != null && world.vehicles[i].type != 3){
                        byte overlap = overlapCode(i,true,true);
                        if(overlap == 3){
                            // The speed exchange runs only the first time this pair collides.
                            // Position correction below runs on every overlapping frame.
                            if(!world.collided[index - 10][i - 10]){
                                // Collision occurred
                                world.collided[index - 10][i - 10] = true;
                                short tmpSpeed = speedY;
                                short tmpSpeedX = speedX;

                                short otherSpeed = world.vehicles[i].speedY;
                                short otherSpeedX = world.vehicles[i].speedX;
                                if(speedY > 0 && world.vehicles[i].speedY > 0 || speedY < 0 && world.vehicles[i].speedY < 0){
                                    int d = Math.abs(otherSpeed - tmpSpeed);

                                    // Same direction: the faster car drops to d/10 below the
                                    // slower one's old speed, and the slower gains d/4. For
                                    // example, with otherSpeed 80 and tmpSpeed 40, d is 40, the
                                    // other car becomes 36 and this one 50.
                                    if(otherSpeed >= 0 && tmpSpeed >= 0){
                                        if(otherSpeed > tmpSpeed){
                                            world.vehicles[i].speedY = (short)(tmpSpeed - (d / 10));
                                            speedY = (short)(tmpSpeed + (d / 4));

                                        }else{
                                            speedY = (short)(otherSpeed - (d / 10));
                                            world.vehicles[i].speedY = (short)(otherSpeed + (d / 4));
                                        }
                                    }else if(otherSpeed < 0 && tmpSpeed < 0){
                                        if(otherSpeed < tmpSpeed){
                                            world.vehicles[i].speedY = (short)(tmpSpeed + (d / 10));
                                            speedY = (short)(tmpSpeed - (d / 4));

                                        }else{
                                            speedY = (short)(otherSpeed + (d / 10));
                                            world.vehicles[i].speedY = (short)(otherSpeed - (d / 4));
                                        }
                                    }

                                }else{
                                    // Opposite directions, or a car standing still: both cars
                                    // stall. The other gets this car's speed / 8 and this car gets
                                    // the other's / 4.
                                    world.vehicles[i].accel = 0;
                                    world.vehicles[i].targetSpeed = 0;
                                    accel = 0;
                                    targetSpeed = 0;

                                    world.vehicles[i].speedY = (short)(tmpSpeed >> 3);
                                    speedY = (short)(otherSpeed >> 2);
                                    world.vehicles[i].state = 5;
                                    state = 5;
                                    // Stall time is 3000 plus a random remainder modulo 7000,
                                    // added to gameTime.
                                    stallUntil = world.gameTime + (3000 + (Math.abs(world.random.nextInt()) % 7000));
                                    world.vehicles[i].stallUntil = world.gameTime + (3000 + (Math.abs(world.random.nextInt()) % 7000));
                                }
                                // The two cars swap lateral speeds.
                                world.vehicles[i].speedX = tmpSpeedX;
                                speedX = otherSpeedX;
                                // Clears any obstacle found so far in this loop, so a crash this
                                // frame prevents an overtake decision based on earlier vehicles.
                                nd = -1;
                                nearest = -2;
                            }

                            // Undo this frame's move; an overtaking car also abandons the overtake
                            // and heads back to its own lane.
                            posX = prevX;
                            posY = prevY;

                            if(state == 2 || state == 3 || state == 4){
                                state = 4;

                                if(facingLeft){
                                    targetX = world.outerLaneX;

                                }else{
                                    targetX = world.innerLaneX;
                                }
                            }
                            // If the boxes still intersect after the undo, both cars are pushed
                            // apart along Y.
                            if(overlapCode(i,true,true) == 3){
                                int i1 = type << 2;
                                int i2 = world.vehicles[i].type << 2;

                                if(posY > world.vehicles[i].posY){
                                    int tmpY = posY;

                                    // The lower car's near edge lands 1 unit past the other's far
                                    // edge, and the other car moves by the opposite amount.
                                    posY = world.vehicles[i].posY - offsets[i1 + 3] + offsets[i2 + 2] + 1;
                                    world.vehicles[i].posY = tmpY + offsets[i1 + 3] - offsets[i2 + 2] - 1;

                                }else{
                                    int tmpY = posY;
                                    posY = world.vehicles[i].posY - offsets[i1 + 2] + offsets[i2 + 3] - 1;
                                    world.vehicles[i].posY = tmpY + offsets[i1 + 2] - offsets[i2 + 3] + 1;
                                }
                            }
                        }else if(overlap == 2){
                            // X-only overlap: record the closest car ahead as the obstacle.
                            if(facingLeft){
                                int d = world.vehicles[i].posY - posY;

                                if(d > 0 && (nearest == -2 || d < nd) && ((nearest != -2 && d < 500) || (nearest == -2 && d < 150))){
                                    nd = d;
                                    nearest = (byte)i;
                                }
                            }else{
                                int d = posY - world.vehicles[i].posY;

                                if(d > 0 && d < 150 && (nearest == -2 || d < nd)){
                                    nd = d;
                                    nearest = (byte)i;
                                }
                            }
                        }
                    }
                }

                // collision with the player's car
                if(world.playerOverlapCode(index,true,true) == 3){
                    // Collision with the player's car, handled like a vehicle crash. The player's
                    // values are copied first because setPlayerSpeed changes them.
                    short tmpPlayerSpeed = world.playerSpeed;
                    short tmpPlayerSpeedX = world.playerSpeedX;
                    short tmpSpeed = speedY;
                    short tmpSpeedX = speedX;

                    // The player loses health only when moving into this car. For example, player
                    // speed 80 against car speed 16 costs (64 >> 4) = 4.
                    if((world.playerSpeed > 0 && world.playerY < posY) || (world.playerSpeed < 0 && world.playerY > posY)){
                        world.adjustHealth(-(Math.abs(world.playerSpeed - speedY) >> 4), true);
                    }
                    // Both moving the same way along this car's direction, so the same speed blend
                    // as between two cars is used.
                    if((speedY <= 0 && world.playerSpeed < 0 && !facingLeft) || (speedY >= 0 && world.playerSpeed > 0 && facingLeft)){
                        int d = Math.abs(tmpPlayerSpeed - tmpSpeed);
                        if(tmpPlayerSpeed >= 0 && tmpSpeed >= 0){
                            if(tmpPlayerSpeed > tmpSpeed){
                                world.setPlayerSpeed(tmpSpeed - (d / 10));
                                speedY = (short)(tmpSpeed + (d / 4));

                            }else{
                                speedY = (short)(tmpPlayerSpeed - (d / 10));
                                world.setPlayerSpeed(tmpPlayerSpeed + (d / 4));
                            }
                        }else if (tmpPlayerSpeed < tmpSpeed) {
                            world.setPlayerSpeed(tmpSpeed + (d / 10));
                            speedY = (short)(tmpSpeed - (d / 4));

                        }else{
                            speedY = (short)(tmpPlayerSpeed + (d / 10));
                            world.setPlayerSpeed(tmpPlayerSpeed - (d / 4));
                        }

                    }else{
                        // Head-on or crossing impact: the player stops, and this car stalls with
                        // the player's speed / 8.
                        accel = 0;
                        targetSpeed = 0;
                        speedY = (short)(tmpPlayerSpeed >> 3);
                        world.setPlayerSpeed(0);
                        state = 5;
                        stallUntil = world.gameTime + (3000 + (Math.abs(world.random.nextInt()) % 7000));
                    }

                    // The car takes the player's lateral speed. The player takes the car's lateral
                    // speed, clamped to plus or minus 7, only when going faster than
                    // speedLimits[1].
                    speedX = tmpPlayerSpeedX;

                    if(world.playerSpeed > world.speedLimits[1]){
                        world.playerSpeedX = (byte) tmpSpeedX;

                        if(world.playerSpeedX > 7){
                            world.playerSpeedX = 7;

                        }else if(world.playerSpeedX < -7){
                            world.playerSpeedX = -7;
                        }
                    }

                    if(state == 2 || state == 3 || state == 4){
                        state = 4;

                        if(facingLeft){
                            targetX = world.outerLaneX;
                        }else{
                            targetX = world.innerLaneX;
                        }
                    }

                    // Undo this frame's move and clear the obstacle choice.
                    posX = prevX;
                    posY = prevY;

                    nd = -1;
                    nearest = -2;

                    // The player's box is taken as 15 units each side of playerY. The car is
                    // placed 1 unit clear of it, with posY derived from playerY after setPlayerY,
                    // so the gap is measured from where the player actually ends up.
                    if(world.playerOverlapCode(index,true,true) == 3){
                        int i1 = type << 2;

                        if(posY > world.playerY){
                            world.setPlayerY(posY + offsets[i1 + 3] - 15 - 1);
                            posY = world.playerY - offsets[i1 + 3] + 15 + 1;

                        }else{
                            world.setPlayerY(posY + offsets[i1 + 2] + 15 + 1);
                            posY = world.playerY - offsets[i1 + 2] - 15 - 1;
                        }
                    }

                }else if(world.playerOverlapCode(index,true,false) == 2){
                    if(facingLeft){
                        int d = world.playerY - posY;

                        if(d > 0 && (nearest == -2 || d < nd) && d < 515){
                            nd = d;
                            nearest = -1;
                        }

                    }else{
                        int d = posY - world.playerY;

                        if(d > 0 && d < 165 && (nearest == -2 || d < nd)){
                            nd = d;
                            nearest = -1;
                        }
                    }
                }
                // Decide whether to overtake the obstacle ahead
                if(state == 1 && nearest >= -1){
                    // An obstacle was found this frame while cruising: either overtake it or
                    // follow it.
                    boolean flag = true;
                    short obstacleSpeed = 0;

                    if(nearest >= 0){
                        if (world.vehicles[nearest] != null) {
                            obstacleSpeed = world.vehicles[nearest].speedY;
                        }

                    }else if(nearest == -1){
                        obstacleSpeed = world.playerSpeed;
                    }

                    // Only cars moving toward larger Y overtake, and only obstacles slower than
                    // their baseSpeed.
                    if(!facingLeft){
                        flag = false;

                    }else if((baseSpeed <= obstacleSpeed && facingLeft) || (baseSpeed >= obstacleSpeed && !facingLeft)){
                        flag = false;
                    }

                    if(flag){
                        flag = canAdvance();
                    }

                    if(flag){
                        // The overtake speed is 1.25 times baseSpeed; for example 40 becomes 40 +
                        // 10 = 50.
                        targetSpeed = (short)(baseSpeed + (baseSpeed >> 2));

                        if(facingLeft){
                            targetX = world.innerLaneX;
                        }else{
                            targetX = world.outerLaneX;
                        }

                        state = 2;
                        target = nearest;
                    }
                    // Blocked or not worth passing: stay in the own lane and drive at the smaller
                    // of baseSpeed and the obstacle's speed.
                    if(!flag){
                        if(facingLeft){
                            targetX = world.outerLaneX;

                        }else{
                            targetX = world.innerLaneX;
                        }

                        if(baseSpeed >= obstacleSpeed){
                            targetSpeed = obstacleSpeed;
                        }else{
                            targetSpeed = baseSpeed;
                        }

                        target = -2;
                        state = 1;
                    }
                }

                // Changing into the overtaking lane
                if(state == 2){
                    // Reaching the passing lane moves to state 3, but the abort checks below still
                    // run this frame.
                    if(posX == targetX){
                        state = 3;
                    }

                    boolean flag = false;

                    // The move is abandoned if the car is already past the target, if the target
                    // slot is now empty, or if the passing lane is blocked.
                    if(target >= 0){
                        if (world.vehicles[target] != null) {
                            if ((posY > world.vehicles[target].posY && facingLeft) || (posY < world.vehicles[target].posY && !facingLeft)) {
                                flag = true;
                            }
                        }else{
                            flag = true;
                        }
                    }else if(target == -1){
                        if((posY > world.playerY && facingLeft) || (posY < world.playerY && !facingLeft)){
                            flag = true;
                        }
                    }
                    if(!canAdvance()){
                        flag = true;
                    }
                    if(flag){
                        if(facingLeft){
                            targetX = world.outerLaneX;
                        }else{
                            targetX = world.innerLaneX;
                        }
                        state = 4;
                    }

                // Overtaking
                }else if(state == 3){
                    // An emptied target slot falls back to this car's own position and speed, so
                    // the 150-unit test cannot pass.
                    boolean flag = false;
                    int targetCarY = 0;
                    int targetCarSpeed = 0;
                    if(target >= 0){
                        if (world.vehicles[target] != null) {
                            targetCarY = world.vehicles[target].posY;
                            targetCarSpeed = world.vehicles[target].speedY;
                        }else{
                            targetCarY = posY;
                            targetCarSpeed = speedY;
                        }
                    }else{
                        targetCarY = world.playerY;
                        targetCarSpeed = world.playerSpeed;
                    }

                    if(speedY > 0){
                        // The overtake ends 150 units past the target, or once targetSpeed is
                        // below the target's speed.
                        if(posY >= targetCarY + 15 * 10 || targetSpeed < targetCarSpeed){
                            flag = true;
                        }
                    }else if(speedY < 0){
                        if(posY <= targetCarY - 15 * 10 || targetSpeed > targetCarSpeed){
                            flag = true;
                        }
                    }
                    if(!canAdvance()){
                        flag = true;
                    }

                    if(flag){
                        state = 4;

                        if(facingLeft){
                            targetX = world.outerLaneX;
                        }else{
                            targetX = world.innerLaneX;
                        }
                    }
                // Returning to the own lane
                }else if(state == 4){
                    // Back in its own lane, the car resumes cruising with no target.
                    if(posX == targetX){
                        state = 1;
                        targetSpeed = baseSpeed;
                        target = -2;
                    }
                }
            }
        }

        // laneAt also receives the far Y edge offset of this type's box.
        lane = laneNext = world.laneAt(posY, offsets[(type << 2) + 2]);

        if(lane >= 0){
            drawX = (short)(world.roadX - world.laneOffsets[lane] + world.laneScreenX(posX,lane));

            // Frame = frameBase plus the lane-dependent offset from laneFrame with step frameStep.
            frameIndex = (byte) (world.laneFrame(lane,frameStep) + frameBase);
        }

        // Radar coordinates are refreshed only when laneAt returned -2.
        if(world.radarEnabled && laneNext == -2){
            screenX = world.toScreenX(posX);
            screenY = world.toScreenY(posY);
        }
    }

    /**
     * Draws the sprite chosen by the last update at drawX, with the lane value added to roadTopY
     * as the row.
     */
    public void draw(Graphics graphics){
        world.sprites[frameIndex].setPosition(drawX,lane + world.roadTopY);
        world.sprites[frameIndex].draw(graphics);
    }
}
