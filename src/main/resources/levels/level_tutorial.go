total: 3
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 800 250 30
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 1500 250 13
rot: 0 0 0
scale: 1 1 1
